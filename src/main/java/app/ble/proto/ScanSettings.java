package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class ScanSettings extends
        com.google.protobuf.GeneratedMessageLite<
                ScanSettings, ScanSettings.Builder> implements
        MessageLiteOrBuilder {
    private ScanSettings() {
        name_ = "";
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    /**
     * @return The name.
     */
    public String getName() {
        return name_;
    }

    public static final int SCANMODE_FIELD_NUMBER = 2;
    private int scanMode_;
    /**
     * @return The scan mode.
     */
    public int getScanMode() {
        return scanMode_;
    }

    public static final int REQUIRELOCATIONSERVICESENABLED_FIELD_NUMBER = 3;
    private boolean requireLocationServicesEnabled_;
    /**
     * @return Whether location services are required to be enabled.
     */
    public boolean getRequireLocationServicesEnabled() {
        return requireLocationServicesEnabled_;
    }

    public static final int TIMEOUT_FIELD_NUMBER = 4;
    private int timeout_;
    /**
     * @return The timeout.
     */
    public int getTimeout() {
        return timeout_;
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ScanSettings, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ScanSettings();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "name_",
                        "scanMode_",
                        "requireLocationServicesEnabled_",
                        "timeout_",
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0007\u0004\u0004";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ScanSettings> parser = PARSER;
                if (parser == null) {
                    synchronized (ScanSettings.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ScanSettings>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final ScanSettings DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ScanSettings();
        registerDefaultInstance(
                ScanSettings.class, DEFAULT_INSTANCE);
    }

    public static ScanSettings parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    private static volatile com.google.protobuf.Parser<ScanSettings> PARSER;

}
