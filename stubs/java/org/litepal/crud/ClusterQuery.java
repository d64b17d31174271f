// Stand-in for LitePal 1.x's ClusterQuery (org.litepal.crud): a query built by DataSupport.where.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        // Sorted by id here; LitePal orders only after order().
        return DataSupport.query(modelClass, conditions, "id", null);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, conditions, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
