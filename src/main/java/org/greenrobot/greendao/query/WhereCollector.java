/*
 * Collects WHERE conditions for one DAO's query and turns them into SQL. Each condition is checked
 * when it is added: a property condition must use one of the DAO's own properties.
 * appendWhereClause then writes the conditions joined by AND and, in the same order, appends each
 * condition's bind values, so the placeholders and values line up.
 */
package org.greenrobot.greendao.query;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;

/** 
 * 收集WHERE条件以构建WHERE SQL。
 */
class WhereCollector<T> {

    private final AbstractDao<T, ?> dao;
    private final List<WhereCondition> whereConditions;
    private final String tablePrefix;

    WhereCollector(AbstractDao<T, ?> dao, String tablePrefix) {
        this.dao = dao;
        this.tablePrefix = tablePrefix;
        whereConditions = new ArrayList<>();
    }

    /**
     * Conditions are checked and added one at a time. For add(a, b, c) where b uses a foreign
     * property, a stays added, b throws and c is never added.
     */
    void add(WhereCondition condition, WhereCondition... conditions) {
        checkCondition(condition);
        this.whereConditions.add(condition);
        for (WhereCondition cond : conditions) {
            checkCondition(cond);
            this.whereConditions.add(cond);
        }
    }

    /**
     * Only property conditions are checked; other condition types pass without a check.
     */
    void checkCondition(WhereCondition condition) {
        if (condition instanceof WhereCondition.PropertyCondition) {
            checkProperty(((WhereCondition.PropertyCondition) condition).property);
        }
    }

    /**
     * Matching is by object identity against the DAO's property array, not by name. When dao is
     * null, no check is done.
     */
    void checkProperty(Property property) {
        if (dao != null) {
            boolean found = false;
            Property[] properties = dao.getProperties();
            for (Property candidate : properties) {
                if (property == candidate) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new DaoException("Property '" + property.name + "' is not part of " + dao);
            }
        }
    }

    void appendWhereClause(StringBuilder builder, String tableAlias, List<Object> values) {
        ListIterator<WhereCondition> iterator = whereConditions.listIterator();
        while (iterator.hasNext()) {
            // hasPrevious is false only before the first next call, so " AND " goes between
            // conditions. Three conditions give "c1 AND c2 AND c3", and an empty list appends
            // nothing.
            if (iterator.hasPrevious()) {
                builder.append(" AND ");
            }
            WhereCondition condition = iterator.next();
            condition.appendTo(builder, tableAlias);
            // Values are appended right after each condition's SQL, so their order follows the
            // placeholder order.
            condition.appendValuesTo(values);
        }
    }

    boolean isEmpty() {
        return whereConditions.isEmpty();
    }
}
