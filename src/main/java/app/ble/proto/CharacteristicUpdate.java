package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class CharacteristicUpdate extends
        com.google.protobuf.GeneratedMessageLite<
                CharacteristicUpdate, CharacteristicUpdate.Builder> implements
        MessageLiteOrBuilder {
    private CharacteristicUpdate() {
        value_ = com.google.protobuf.ByteString.EMPTY;
        command_ = "";
        error_ = "";
    }
    public static final int CHARACTERISTIC_FIELD_NUMBER = 1;
    private Characteristic characteristic_;
    /**
     * @return The characteristic, or its default instance when unset.
     */
    public Characteristic getCharacteristic() {
        return characteristic_ == null ? Characteristic.getDefaultInstance() : characteristic_;
    }
    private void setCharacteristic(Characteristic value) {
        value.getClass();
        characteristic_ = value;
    }
    public static final int VALUE_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString value_;
    /**
     * @return The value.
     */
    public com.google.protobuf.ByteString getValue() {
        return value_;
    }
    private void setValue(com.google.protobuf.ByteString value) {
        value.getClass();
        value_ = value;
    }
    public static final int COMMAND_FIELD_NUMBER = 3;
    private String command_;
    /**
     * @return The command.
     */
    public String getCommand() {
        return command_;
    }
    private void setCommand(String value) {
        value.getClass();
        command_ = value;
    }
    public static final int ERROR_FIELD_NUMBER = 4;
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

    public static CharacteristicUpdate parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CharacteristicUpdate.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    CharacteristicUpdate, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @param value The characteristic to set.
         * @return This builder for chaining.
         */
        public CharacteristicUpdate.Builder setCharacteristic(Characteristic value) {
            copyOnWrite();
            instance.setCharacteristic(value);
            return this;
        }
        public CharacteristicUpdate.Builder setValue(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setValue(value);
            return this;
        }
        public CharacteristicUpdate.Builder setCommand(String value) {
            copyOnWrite();
            instance.setCommand(value);
            return this;
        }
        public CharacteristicUpdate.Builder setError(String value) {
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
                return new CharacteristicUpdate();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "characteristic_",
                        "value_",
                        "command_",
                        "error_",
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\t\u0002\n\u0003\u0208\u0004\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<CharacteristicUpdate> parser = PARSER;
                if (parser == null) {
                    synchronized (CharacteristicUpdate.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<CharacteristicUpdate>(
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


    private static final CharacteristicUpdate DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new CharacteristicUpdate();
        registerDefaultInstance(
                CharacteristicUpdate.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<CharacteristicUpdate> PARSER;

}
