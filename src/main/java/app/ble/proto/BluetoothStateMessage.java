package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The Bluetooth status code sent on the status channel.
 */
public final class BluetoothStateMessage extends
        com.google.protobuf.GeneratedMessageLite<
                BluetoothStateMessage, BluetoothStateMessage.Builder> implements
        MessageLiteOrBuilder {
    private BluetoothStateMessage() {
    }
    public static final int STATE_FIELD_NUMBER = 1;
    private int state_;
    /**
     * @return The state.
     */
    public int getState() {
        return state_;
    }
    private void setState(int value) {
        state_ = value;
    }

    public static BluetoothStateMessage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BluetoothStateMessage.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    BluetoothStateMessage, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public BluetoothStateMessage.Builder setState(int value) {
            copyOnWrite();
            instance.setState(value);
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BluetoothStateMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "state_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<BluetoothStateMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (BluetoothStateMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<BluetoothStateMessage>(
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


    private static final BluetoothStateMessage DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new BluetoothStateMessage();
        registerDefaultInstance(
                BluetoothStateMessage.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<BluetoothStateMessage> PARSER;

}
