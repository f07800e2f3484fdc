package helpers;

import java.util.ArrayList;

/**
 * Checks the items that the web store asked for and tells the callback whether they are to be
 * bought or refreshed.
 */
public interface ItemRefresher {
    void checkItems(ArrayList items, PurchaseRefreshCallback callback);
}
