package app.ble.proto;

import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ServiceInfo extends
        com.google.protobuf.GeneratedMessageLite<
                ServiceInfo, ServiceInfo.Builder> implements
        MessageLiteOrBuilder {
    private ServiceInfo() {
        characteristics_ = emptyProtobufList();
    }
    public static final int SERVICEID_FIELD_NUMBER = 1;
    private Uuid serviceId_;
    public static final int CHARACTERISTICS_FIELD_NUMBER = 2;
    private Internal.ProtobufList<Uuid> characteristics_;
    private void setServiceId(Uuid value) {
        value.getClass();
        serviceId_ = value;
    }
    private void addAllCharacteristics(Iterable<? extends Uuid> values) {
        if (!characteristics_.isModifiable()) {
            characteristics_ = mutableCopy(characteristics_);
        }
        com.google.protobuf.AbstractMessageLite.addAll(values, characteristics_);
    }

    public static ServiceInfo.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ServiceInfo, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public ServiceInfo.Builder setServiceId(Uuid value) {
            copyOnWrite();
            instance.setServiceId(value);
            return this;
        }
        public ServiceInfo.Builder addAllCharacteristics(Iterable<? extends Uuid> values) {
            copyOnWrite();
            instance.addAllCharacteristics(values);
            return this;
        }

    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ServiceInfo();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "serviceId_",
                        "characteristics_",
                        Uuid.class,
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\t\u0002\u001b";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ServiceInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ServiceInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ServiceInfo>(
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


    private static final ServiceInfo DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ServiceInfo();
        registerDefaultInstance(
                ServiceInfo.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ServiceInfo> PARSER;

}
