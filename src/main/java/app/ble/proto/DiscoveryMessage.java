package app.ble.proto;

import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * One scanned device, or the error that stopped the scan.
 */
public final class DiscoveryMessage extends
        com.google.protobuf.GeneratedMessageLite<
                DiscoveryMessage, DiscoveryMessage.Builder> implements
        MessageLiteOrBuilder {
    private DiscoveryMessage() {
        id_ = "";
        name_ = "";
        serial_ = "";
        serviceData_ = emptyProtobufList();
        manufacturerData_ = com.google.protobuf.ByteString.EMPTY;
        error_ = "";
    }
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    /**
     * @return The id.
     */
    public String getId() {
        return id_;
    }
    private void setId(String value) {
        value.getClass();
        id_ = value;
    }
    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    /**
     * @return The name.
     */
    public String getName() {
        return name_;
    }
    private void setName(String value) {
        value.getClass();
        name_ = value;
    }
    public static final int RSSI_FIELD_NUMBER = 3;
    private int rssi_;
    /**
     * @return The rssi.
     */
    public int getRssi() {
        return rssi_;
    }
    private void setRssi(int value) {
        rssi_ = value;
    }
    public static final int SERIAL_FIELD_NUMBER = 4;
    private String serial_;
    /**
     * @return The serial.
     */
    public String getSerial() {
        return serial_;
    }
    private void setSerial(String value) {
        value.getClass();
        serial_ = value;
    }
    public static final int SERVICEDATA_FIELD_NUMBER = 5;
    private Internal.ProtobufList<ServiceData> serviceData_;
    /**
     * @return The serviceData list.
     */
    public java.util.List<ServiceData> getServiceDataList() {
        return serviceData_;
    }
    private void addAllServiceData(Iterable<? extends ServiceData> values) {
        if (!serviceData_.isModifiable()) {
            serviceData_ = mutableCopy(serviceData_);
        }
        com.google.protobuf.AbstractMessageLite.addAll(values, serviceData_);
    }
    public static final int MANUFACTURERDATA_FIELD_NUMBER = 6;
    private com.google.protobuf.ByteString manufacturerData_;
    /**
     * @return The manufacturerData.
     */
    public com.google.protobuf.ByteString getManufacturerData() {
        return manufacturerData_;
    }
    private void setManufacturerData(com.google.protobuf.ByteString value) {
        value.getClass();
        manufacturerData_ = value;
    }
    public static final int ERROR_FIELD_NUMBER = 7;
    private String error_;
    /**
     * @return The error.
     */
    public String getError() {
        return error_;
    }
    private void setError(String value) {
        value.getClass();
        error_ = value;
    }

    public static DiscoveryMessage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DiscoveryMessage.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    DiscoveryMessage, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public DiscoveryMessage.Builder setId(String value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }
        public DiscoveryMessage.Builder setName(String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }
        public DiscoveryMessage.Builder setRssi(int value) {
            copyOnWrite();
            instance.setRssi(value);
            return this;
        }
        public DiscoveryMessage.Builder setSerial(String value) {
            copyOnWrite();
            instance.setSerial(value);
            return this;
        }
        public DiscoveryMessage.Builder addAllServiceData(Iterable<? extends ServiceData> values) {
            copyOnWrite();
            instance.addAllServiceData(values);
            return this;
        }
        public DiscoveryMessage.Builder setManufacturerData(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setManufacturerData(value);
            return this;
        }
        public DiscoveryMessage.Builder setError(String value) {
            copyOnWrite();
            instance.setError(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DiscoveryMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "id_",
                        "name_",
                        "rssi_",
                        "serial_",
                        "serviceData_",
                        ServiceData.class,
                        "manufacturerData_",
                        "error_",
                };
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0208\u0005\u001b\u0006\n\u0007\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<DiscoveryMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (DiscoveryMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DiscoveryMessage>(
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


    private static final DiscoveryMessage DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new DiscoveryMessage();
        registerDefaultInstance(
                DiscoveryMessage.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<DiscoveryMessage> PARSER;

}
