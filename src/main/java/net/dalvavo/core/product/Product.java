/*
 * Reports which installed products offer a set of features. On the first call, getProducts reads
 * one Product from Product.properties next to this class and caches it in a static list, under the
 * class lock. Each call then filters that list through offers, which accepts a product only when
 * every requested feature is essential.
 */
package net.dalvavo.core.product;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * An installed product. The installed product is this library, described by Product.properties
 * beside this class.
 */
public class Product {

    private static List<Product> installed;

    private final String displayName;
    private final String version;
    private final LocalDate release;

    private Product(Properties properties) {
        displayName = properties.getProperty("name");
        version = properties.getProperty("version");
        // The date must be in ISO form, such as 2020-01-31. A parse failure is unchecked, so the
        // IOException handler below does not catch it.
        release = LocalDate.parse(properties.getProperty("release_date"));
    }

    /**
     * Returns the installed products that offer all the given features.
     */
    public static synchronized Collection<Product> getProducts(Feature[] features) {
        if (installed == null) {
            // The list is assigned before reading. After a failed read, later calls find an empty
            // list and do not read again.
            installed = new ArrayList<Product>();
            try (InputStream in = Product.class.getResourceAsStream("Product.properties")) {
                Properties properties = new Properties();
                properties.load(in);
                installed.add(new Product(properties));
            } catch (IOException e) {
                throw new IllegalStateException("Product.properties can't be read", e);
            }
        }
        // A new list is built on each call, so callers can change it without touching the cache.
        List<Product> products = new ArrayList<Product>();
        for (Product product : installed) {
            if (product.offers(features)) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * An essential feature is one that every product offers; this library offers no other.
     */
    private boolean offers(Feature[] features) {
        // An empty feature array passes this loop, so every installed product is returned.
        for (Feature feature : features) {
            if (!feature.isEssential()) {
                return false;
            }
        }
        return true;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getVersion() {
        return version;
    }

    public LocalDate getRelease() {
        return release;
    }
}
