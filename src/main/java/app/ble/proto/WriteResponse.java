package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The answer to a write: the characteristic, its command and, when it failed, the error text.
 */
public final class WriteResponse extends
        com.google.protobuf.GeneratedMessageLite<
                WriteResponse, WriteResponse.Builder> implements
        MessageLiteOrBuilder {
    private WriteResponse() {
        command_ = "";
        error_ = "";
    }
    public static final int CHARACTERISTIC_FIELD_NUMBER = 1;
    private Characteristic characteristic_;
    private void setCharacteristic(Characteristic value) {
        value.getClass();
        characteristic_ = value;
    }
    public static final int COMMAND_FIELD_NUMBER = 2;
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
    public static final int ERROR_FIELD_NUMBER = 3;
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

    public static WriteResponse parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WriteResponse.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    WriteResponse, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public WriteResponse.Builder setCharacteristic(Characteristic value) {
            copyOnWrite();
            instance.setCharacteristic(value);
            return this;
        }
        public WriteResponse.Builder setCommand(String value) {
            copyOnWrite();
            instance.setCommand(value);
            return this;
        }
        public WriteResponse.Builder setError(String value) {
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
                return new WriteResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "characteristic_",
                        "command_",
                        "error_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\t\u0002\u0208\u0003\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<WriteResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (WriteResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<WriteResponse>(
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


    private static final WriteResponse DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new WriteResponse();
        registerDefaultInstance(
                WriteResponse.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<WriteResponse> PARSER;

}
