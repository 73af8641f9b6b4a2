package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * A native log line and its optional details.
 */
public final class NativeLogData extends
        com.google.protobuf.GeneratedMessageLite<
                NativeLogData, NativeLogData.Builder> implements
        MessageLiteOrBuilder {
    private NativeLogData() {
        message_ = "";
        details_ = "";
    }
    public static final int MESSAGE_FIELD_NUMBER = 1;
    private String message_;
    /**
     * @return The message.
     */
    public String getMessage() {
        return message_;
    }
    private void setMessage(String value) {
        value.getClass();
        message_ = value;
    }
    public static final int DETAILS_FIELD_NUMBER = 2;
    private String details_;
    private void setDetails(String value) {
        value.getClass();
        details_ = value;
    }

    public static NativeLogData parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NativeLogData.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    NativeLogData, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public NativeLogData.Builder setMessage(String value) {
            copyOnWrite();
            instance.setMessage(value);
            return this;
        }
        public NativeLogData.Builder setDetails(String value) {
            copyOnWrite();
            instance.setDetails(value);
            return this;
        }
        public String getDetails() {
            return instance.details_;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NativeLogData();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "message_",
                        "details_",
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
                com.google.protobuf.Parser<NativeLogData> parser = PARSER;
                if (parser == null) {
                    synchronized (NativeLogData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NativeLogData>(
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


    private static final NativeLogData DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new NativeLogData();
        registerDefaultInstance(
                NativeLogData.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<NativeLogData> PARSER;

}
