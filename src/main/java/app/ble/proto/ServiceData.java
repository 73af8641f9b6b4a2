package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class ServiceData extends
        com.google.protobuf.GeneratedMessageLite<
                ServiceData, ServiceData.Builder> implements
        MessageLiteOrBuilder {
    private ServiceData() {
        data_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int SERVICEUUID_FIELD_NUMBER = 1;
    private Uuid serviceUuid_;
    public static final int DATA_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString data_;
    /**
     * @param value The data to set.
     */
    private void setData(com.google.protobuf.ByteString value) {
        value.getClass();
        data_ = value;
    }
    private void setServiceUuid(Uuid value) {
        value.getClass();
        serviceUuid_ = value;
    }

    public static ServiceData.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ServiceData, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @param value The data to set.
         * @return This builder for chaining.
         */
        public ServiceData.Builder setData(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setData(value);
            return this;
        }
        public ServiceData.Builder setServiceUuid(Uuid value) {
            copyOnWrite();
            instance.setServiceUuid(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ServiceData();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "serviceUuid_",
                        "data_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\n";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ServiceData> parser = PARSER;
                if (parser == null) {
                    synchronized (ServiceData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ServiceData>(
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


    private static final ServiceData DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ServiceData();
        registerDefaultInstance(
                ServiceData.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ServiceData> PARSER;

}
