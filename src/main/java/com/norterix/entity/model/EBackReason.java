/*
 * Describes one return reason option as a content text, a string id and three ints for grade,
 * parent id and sort order, with plain accessors only. It implements Serializable, and the
 * subclass that carries child reasons inherits that.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/** A return reason option. */
public class EBackReason implements Serializable {

    private String DefineContent;
    private String DefinitionId;
    /**
     * Grade, PriorId and Sort are primitive ints and read 0 when never set.
     */
    private int Grade;
    private int PriorId;
    private int Sort;

    public String getDefineContent() {
        return DefineContent;
    }

    public void setDefineContent(String defineContent) {
        DefineContent = defineContent;
    }

    public String getDefinitionId() {
        return DefinitionId;
    }

    public void setDefinitionId(String definitionId) {
        DefinitionId = definitionId;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        Grade = grade;
    }

    public int getPriorId() {
        return PriorId;
    }

    public void setPriorId(int priorId) {
        PriorId = priorId;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }
}
