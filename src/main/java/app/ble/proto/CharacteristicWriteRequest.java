package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * A value to write to a characteristic, with the command it carries.
 */
public final class CharacteristicWriteRequest extends
        com.google.protobuf.GeneratedMessageLite<
                CharacteristicWriteRequest, CharacteristicWriteRequest.Builder> implements
        MessageLiteOrBuilder {
    private CharacteristicWriteRequest() {
        value_ = com.google.protobuf.ByteString.EMPTY;
        command_ = "";
    }
    public static final int CHARACTERISTIC_FIELD_NUMBER = 1;
    private Characteristic characteristic_;
    /**
     * @return The characteristic, or its default instance when unset.
     */
    public Characteristic getCharacteristic() {
        return characteristic_ == null ? Characteristic.getDefaultInstance() : characteristic_;
    }
    public static final int VALUE_FIELD_NUMBER = 2;
    private com.google.protobuf.ByteString value_;
    /**
     * @return The value.
     */
    public com.google.protobuf.ByteString getValue() {
        return value_;
    }
    public static final int COMMAND_FIELD_NUMBER = 3;
    private String command_;
    /**
     * @return The command.
     */
    public String getCommand() {
        return command_;
    }

    public static CharacteristicWriteRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    CharacteristicWriteRequest, Builder> implements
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
                return new CharacteristicWriteRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "characteristic_",
                        "value_",
                        "command_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\t\u0002\n\u0003\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<CharacteristicWriteRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (CharacteristicWriteRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<CharacteristicWriteRequest>(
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


    private static final CharacteristicWriteRequest DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new CharacteristicWriteRequest();
        registerDefaultInstance(
                CharacteristicWriteRequest.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<CharacteristicWriteRequest> PARSER;

}
