/*
 * Holds one context identifier and its list of field mappings. It is serializable and sorts by
 * identifier, so a collection of contexts can be ordered by id.
 */
package com.dalralix.jira.plugins.exocet.bean;

import java.io.Serializable;
import java.util.List;

public class ContextBean implements Serializable, Comparable {
    private static final long serialVersionUID = -6710959135124878195L;
    private String idContext;
    //Contain all links between one field
    private List<MappingOfFieldBean> listOfFieldsMapping;

    public String getIdContext() {
	return idContext;
    }

    public void setIdContext(String idContext) {
	this.idContext = idContext;
    }

    public List<MappingOfFieldBean> getListOfFieldsMapping() {
	return listOfFieldsMapping;
    }

    public void setListOfFieldsMapping(List<MappingOfFieldBean> listOfFieldsMapping) {
	this.listOfFieldsMapping = listOfFieldsMapping;
    }


    /**
     * Orders contexts by idContext using String natural order, so "A1" sorts before "B2". The
     * argument must be a ContextBean or the cast throws ClassCastException, and a null idContext
     * on this object throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
	final String idContextContainer = this.idContext;
	final String idContextToCompareWith = ((ContextBean) o).getIdContext();
	return idContextContainer.compareTo(idContextToCompareWith);
    }
}
