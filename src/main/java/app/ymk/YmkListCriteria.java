/*
 * What a content list asks for: its order, its category and, for collages, their layout.
 */
package app.ymk;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageLayoutType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.OrderType;

/**
 * Immutable: each field is final and set once by the constructor, and there are no setters, so one
 * criteria object can be shared among callers.
 */
public final class YmkListCriteria {
    private final OrderType orderType;
    private final CategoryType categoryType;
    /**
     * The constructor checks none of its arguments, so a null passed in is stored and later
     * returned unchanged by the matching getter.
     */
    private final CollageLayoutType collageLayoutType;

    public YmkListCriteria(OrderType orderType, CategoryType categoryType, CollageLayoutType collageLayoutType) {
        this.orderType = orderType;
        this.categoryType = categoryType;
        this.collageLayoutType = collageLayoutType;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public CollageLayoutType getCollageLayoutType() {
        return collageLayoutType;
    }
}
