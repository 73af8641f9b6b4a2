package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public final class CharacteristicRead extends
        com.google.protobuf.GeneratedMessageLite<
                CharacteristicRead, CharacteristicRead.Builder> implements
        MessageLiteOrBuilder {
    private CharacteristicRead() {
    }
    public static final int CHARACTERISTIC_FIELD_NUMBER = 1;
    private Characteristic characteristic_;
    /**
     * @return The characteristic, or its default instance when unset.
     */
    public Characteristic getCharacteristic() {
        return characteristic_ == null ? Characteristic.getDefaultInstance() : characteristic_;
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    CharacteristicRead, Builder> implements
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
                return new CharacteristicRead();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "characteristic_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<CharacteristicRead> parser = PARSER;
                if (parser == null) {
                    synchronized (CharacteristicRead.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<CharacteristicRead>(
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


    private static final CharacteristicRead DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new CharacteristicRead();
        registerDefaultInstance(
                CharacteristicRead.class, DEFAULT_INSTANCE);
    }

    public static CharacteristicRead parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    private static volatile com.google.protobuf.Parser<CharacteristicRead> PARSER;

}
