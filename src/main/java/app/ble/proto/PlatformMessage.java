package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The platform name and its OS release.
 */
public final class PlatformMessage extends
        com.google.protobuf.GeneratedMessageLite<
                PlatformMessage, PlatformMessage.Builder> implements
        MessageLiteOrBuilder {
    private PlatformMessage() {
        platform_ = "";
        version_ = "";
    }
    public static final int PLATFORM_FIELD_NUMBER = 1;
    private String platform_;
    /**
     * @return The platform.
     */
    public String getPlatform() {
        return platform_;
    }
    private void setPlatform(String value) {
        value.getClass();
        platform_ = value;
    }
    public static final int VERSION_FIELD_NUMBER = 2;
    private String version_;
    /**
     * @return The version.
     */
    public String getVersion() {
        return version_;
    }
    private void setVersion(String value) {
        value.getClass();
        version_ = value;
    }

    public static PlatformMessage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static PlatformMessage.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    PlatformMessage, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public PlatformMessage.Builder setPlatform(String value) {
            copyOnWrite();
            instance.setPlatform(value);
            return this;
        }
        public PlatformMessage.Builder setVersion(String value) {
            copyOnWrite();
            instance.setVersion(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PlatformMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "platform_",
                        "version_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<PlatformMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (PlatformMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<PlatformMessage>(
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


    private static final PlatformMessage DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new PlatformMessage();
        registerDefaultInstance(
                PlatformMessage.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<PlatformMessage> PARSER;

}
