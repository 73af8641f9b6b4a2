package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class Uuid extends
        com.google.protobuf.GeneratedMessageLite<
                Uuid, Uuid.Builder> implements
        MessageLiteOrBuilder {
    private Uuid() {
        data_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int DATA_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString data_;
    /**
     * @return The data.
     */
    public com.google.protobuf.ByteString getData() {
        return data_;
    }
    /**
     * @param value The data to set.
     */
    private void setData(com.google.protobuf.ByteString value) {
        value.getClass();
        data_ = value;
    }

    public static Uuid getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Uuid.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    Uuid, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @param value The data to set.
         * @return This builder for chaining.
         */
        public Uuid.Builder setData(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setData(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Uuid();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "data_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Uuid> parser = PARSER;
                if (parser == null) {
                    synchronized (Uuid.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Uuid>(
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


    private static final Uuid DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Uuid();
        registerDefaultInstance(
                Uuid.class, DEFAULT_INSTANCE);
    }


    private static volatile com.google.protobuf.Parser<Uuid> PARSER;

}
