package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Addresses one characteristic: the device id, and the service and characteristic UUIDs.
 */
public final class Characteristic extends
        com.google.protobuf.GeneratedMessageLite<
                Characteristic, Characteristic.Builder> implements
        MessageLiteOrBuilder {
    private Characteristic() {
        deviceId_ = "";
    }
    public static final int DEVICEID_FIELD_NUMBER = 1;
    private String deviceId_;
    /**
     * @return The deviceId.
     */
    public String getDeviceId() {
        return deviceId_;
    }
    private void setDeviceId(String value) {
        value.getClass();
        deviceId_ = value;
    }
    public static final int SERVICEUUID_FIELD_NUMBER = 2;
    private Uuid serviceUuid_;
    /**
     * @return The serviceUuid, or its default instance when unset.
     */
    public Uuid getServiceUuid() {
        return serviceUuid_ == null ? Uuid.getDefaultInstance() : serviceUuid_;
    }
    private void setServiceUuid(Uuid value) {
        value.getClass();
        serviceUuid_ = value;
    }
    public static final int CHARACTERISTICUUID_FIELD_NUMBER = 3;
    private Uuid characteristicUuid_;
    /**
     * @return The characteristicUuid, or its default instance when unset.
     */
    public Uuid getCharacteristicUuid() {
        return characteristicUuid_ == null ? Uuid.getDefaultInstance() : characteristicUuid_;
    }
    private void setCharacteristicUuid(Uuid value) {
        value.getClass();
        characteristicUuid_ = value;
    }

    public static Characteristic getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Characteristic.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    Characteristic, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Characteristic.Builder setDeviceId(String value) {
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }
        public Characteristic.Builder setServiceUuid(Uuid value) {
            copyOnWrite();
            instance.setServiceUuid(value);
            return this;
        }
        public Characteristic.Builder setCharacteristicUuid(Uuid value) {
            copyOnWrite();
            instance.setCharacteristicUuid(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Characteristic();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "deviceId_",
                        "serviceUuid_",
                        "characteristicUuid_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\t\u0003\t";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Characteristic> parser = PARSER;
                if (parser == null) {
                    synchronized (Characteristic.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Characteristic>(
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


    private static final Characteristic DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Characteristic();
        registerDefaultInstance(
                Characteristic.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<Characteristic> PARSER;

}
