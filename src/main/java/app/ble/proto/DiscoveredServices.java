package app.ble.proto;

import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The services of one device, each with its characteristic UUIDs.
 */
public final class DiscoveredServices extends
        com.google.protobuf.GeneratedMessageLite<
                DiscoveredServices, DiscoveredServices.Builder> implements
        MessageLiteOrBuilder {
    private DiscoveredServices() {
        deviceId_ = "";
        services_ = emptyProtobufList();
    }
    public static final int DEVICEID_FIELD_NUMBER = 1;
    private String deviceId_;
    private void setDeviceId(String value) {
        value.getClass();
        deviceId_ = value;
    }
    public static final int SERVICES_FIELD_NUMBER = 2;
    private Internal.ProtobufList<ServiceInfo> services_;
    private void addAllServices(Iterable<? extends ServiceInfo> values) {
        if (!services_.isModifiable()) {
            services_ = mutableCopy(services_);
        }
        com.google.protobuf.AbstractMessageLite.addAll(values, services_);
    }

    public static DiscoveredServices.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    DiscoveredServices, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public DiscoveredServices.Builder setDeviceId(String value) {
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }
        public DiscoveredServices.Builder addAllServices(Iterable<? extends ServiceInfo> values) {
            copyOnWrite();
            instance.addAllServices(values);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DiscoveredServices();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "deviceId_",
                        "services_",
                        ServiceInfo.class,
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0208\u0002\u001b";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<DiscoveredServices> parser = PARSER;
                if (parser == null) {
                    synchronized (DiscoveredServices.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DiscoveredServices>(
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


    private static final DiscoveredServices DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new DiscoveredServices();
        registerDefaultInstance(
                DiscoveredServices.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<DiscoveredServices> PARSER;

}
