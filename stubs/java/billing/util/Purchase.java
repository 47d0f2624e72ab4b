// Stand-in for the in-app billing helper library (billing.util): a purchase record.
package billing.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
