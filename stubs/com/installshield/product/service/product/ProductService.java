// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Product trees by name, each holding its beans by ID with their properties. The first bean added
 * to a tree is the product bean, which a null bean ID names.
 */
public class ProductService {

	private final Map<String, Map<String, Map<String, Object>>> trees = new HashMap<>();

	public void addProductBean(String productTree, String beanID) {
		trees.computeIfAbsent(productTree, tree -> new LinkedHashMap<>()).putIfAbsent(beanID, new HashMap<>());
	}

	/** The property's value, or null when it is unset. */
	public Object getProductBeanProperty(String productTree, String beanID, String property) throws ServiceException {
		return bean(productTree, beanID).get(property);
	}

	public void setProductBeanProperty(String productTree, String beanID, String property, Object value)
			throws ServiceException {
		bean(productTree, beanID).put(property, value);
	}

	private Map<String, Object> bean(String productTree, String beanID) throws ServiceException {
		Map<String, Map<String, Object>> tree = trees.get(productTree);
		if (tree == null) {
			throw new ServiceException("No product tree " + productTree);
		}
		Map<String, Object> bean = beanID == null ? tree.values().iterator().next() : tree.get(beanID);
		if (bean == null) {
			throw new ServiceException("No product bean " + beanID + " in " + productTree);
		}
		return bean;
	}
}
