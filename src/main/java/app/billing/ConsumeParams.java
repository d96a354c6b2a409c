/*
 * Immutable holder for the purchase token of a consume request. Instances come only from the
 * nested builder, whose build step refuses to produce params when no token was set.
 */
package app.billing;

public final class ConsumeParams {

    private String purchaseToken;

    private ConsumeParams() {}

    public static final class Builder {
        private String purchaseToken;

        private Builder() {}

        /**
         * Throws IllegalArgumentException when setPurchaseToken was never called or was given
         * null, so a built ConsumeParams always carries a non-null token.
         */
        public ConsumeParams build() {
            String token = purchaseToken;
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams params = new ConsumeParams();
            params.purchaseToken = token;
            return params;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static ConsumeParams.Builder newBuilder() {
        return new Builder();
    }
}
