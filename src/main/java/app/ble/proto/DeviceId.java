package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceId extends
        com.google.protobuf.GeneratedMessageLite<
                DeviceId, DeviceId.Builder> implements
        MessageLiteOrBuilder {
    private DeviceId() {
    }
    public static final int DEVICEID_FIELD_NUMBER = 1;
    private String deviceId_ = "";
    /**
     * @return The deviceId.
     */
    public String getDeviceId() {
        return deviceId_;
    }


    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    DeviceId, Builder> implements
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
                return new DeviceId();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "deviceId_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<DeviceId> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceId.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DeviceId>(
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


    private static final DeviceId DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new DeviceId();
        registerDefaultInstance(
                DeviceId.class, DEFAULT_INSTANCE);
    }

    public static DeviceId parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    private static volatile com.google.protobuf.Parser<DeviceId> PARSER;

}
