package app.ble.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * The connection state of one device: link, auth, subscription and discovery, or an error.
 */
public final class ConnectionInfo extends
        com.google.protobuf.GeneratedMessageLite<
                ConnectionInfo, ConnectionInfo.Builder> implements
        MessageLiteOrBuilder {
    private ConnectionInfo() {
        deviceId_ = "";
        error_ = "";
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
    public static final int CONNECTIONSTATE_FIELD_NUMBER = 2;
    private int connectionState_;
    /**
     * @return The connectionState.
     */
    public int getConnectionState() {
        return connectionState_;
    }
    private void setConnectionState(int value) {
        connectionState_ = value;
    }
    public static final int AUTHSTATE_FIELD_NUMBER = 3;
    private int authState_;
    /**
     * @return The authState.
     */
    public int getAuthState() {
        return authState_;
    }
    private void setAuthState(int value) {
        authState_ = value;
    }
    public static final int SUBSCRIPTIONSTATE_FIELD_NUMBER = 4;
    private int subscriptionState_;
    /**
     * @return The subscriptionState.
     */
    public int getSubscriptionState() {
        return subscriptionState_;
    }
    private void setSubscriptionState(int value) {
        subscriptionState_ = value;
    }
    public static final int DISCOVERYSTATE_FIELD_NUMBER = 5;
    private int discoveryState_;
    /**
     * @return The discoveryState.
     */
    public int getDiscoveryState() {
        return discoveryState_;
    }
    private void setDiscoveryState(int value) {
        discoveryState_ = value;
    }
    public static final int ERROR_FIELD_NUMBER = 6;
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

    public static ConnectionInfo parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ConnectionInfo.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ConnectionInfo, Builder> implements
            MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public ConnectionInfo.Builder setDeviceId(String value) {
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }
        public ConnectionInfo.Builder setConnectionState(int value) {
            copyOnWrite();
            instance.setConnectionState(value);
            return this;
        }
        public ConnectionInfo.Builder setAuthState(int value) {
            copyOnWrite();
            instance.setAuthState(value);
            return this;
        }
        public ConnectionInfo.Builder setSubscriptionState(int value) {
            copyOnWrite();
            instance.setSubscriptionState(value);
            return this;
        }
        public ConnectionInfo.Builder setDiscoveryState(int value) {
            copyOnWrite();
            instance.setDiscoveryState(value);
            return this;
        }
        public ConnectionInfo.Builder setError(String value) {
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
                return new ConnectionInfo();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "deviceId_",
                        "connectionState_",
                        "authState_",
                        "subscriptionState_",
                        "discoveryState_",
                        "error_",
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0208";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ConnectionInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ConnectionInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ConnectionInfo>(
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


    private static final ConnectionInfo DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ConnectionInfo();
        registerDefaultInstance(
                ConnectionInfo.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ConnectionInfo> PARSER;

}
