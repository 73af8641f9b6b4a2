package app.ble.proto;

import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ServiceList extends
        com.google.protobuf.GeneratedMessageLite<
                ServiceList, ServiceList.Builder> implements
        MessageLiteOrBuilder {
    private ServiceList() {
        items_ = emptyProtobufList();
    }
    public static final int ITEMS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<ServiceInfo> items_;

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ServiceList, Builder> implements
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
                return new ServiceList();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "items_",
                        ServiceInfo.class,
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ServiceList> parser = PARSER;
                if (parser == null) {
                    synchronized (ServiceList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ServiceList>(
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


    private static final ServiceList DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ServiceList();
        registerDefaultInstance(
                ServiceList.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ServiceList> PARSER;

}
