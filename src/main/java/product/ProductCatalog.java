/*
 * Skin-care products, as the consultation names them: the catalog of skincare.ProductCatalog (its
 * ProductEntry is this one's).
 */
package product;

import java.util.List;

public class ProductCatalog extends skincare.ProductCatalog {
    public ProductCatalog(List<ProductEntry> entries) {
        super(entries);
    }
}
