package app.cache.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xla.zf.license.JSONRequester;

/**
 * One page of ProductInfo entries plus paging counters. items stays null until first needed, which
 * is why size, isEmpty and getItem all guard against null.
 */
public class ProductList implements Serializable {

    private int total;
    private int page;
    private int pageSize;
    private ArrayList<ProductInfo> items;
    private int pageCount;

    private synchronized void ensureItems() {
        if (items == null) {
            items = new ArrayList<ProductInfo>();
        }
    }

    public int getTotal() {
        return (total);
    }

    /**
     * Returns null for an out-of-range index or an unset list instead of throwing.
     */
    public ProductInfo getItem(int index) {
        return (items != null && index >= 0 && index < items.size()) ? items.get(index) : null;
    }

    /**
     * Replaces the contents on every call. Each array element must be a JSON string holding one
     * product. Non-string entries are skipped, and a parse error leaves whatever was added before
     * it.
     */
    void parseJson(String json) {
        try {
            JSONObject dict = JSONRequester.parse(json);
            if (dict != null) {
                total = JSONRequester.getInt(dict, "a", 0);
                page = JSONRequester.getInt(dict, "b", 0);
                pageSize = JSONRequester.getInt(dict, "c", 0);
                pageCount = JSONRequester.getInt(dict, "d", 0);
                JSONArray array = JSONRequester.getArray(dict, "e", (JSONArray) null);
                if (items != null) {
                    items.clear();
                }
                if (items == null) {
                    items = new ArrayList<ProductInfo>();
                }
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        String item = JSONRequester.getStringAt(array, i, (String) null);
                        if (item != null) {
                            ProductInfo parsedItem = new ProductInfo();
                            parsedItem.parseJson(item);
                            items.add(parsedItem);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public boolean addItem(ProductInfo item) {
        boolean added;
        if (item != null) {
            ensureItems();
            added = items.add(item);
        } else {
            added = false;
        }
        return (added);
    }

    public int getPage() {
        return (page);
    }

    public int getPageSize() {
        return (pageSize);
    }

    public int getPageCount() {
        return (pageCount);
    }

    public boolean isEmpty() {
        return (size() <= 0);
    }

    public int size() {
        return (items == null ? 0 : items.size());
    }
}
