/*
 * A node with an integer id and an optional name, holding two separate lists of nodes: children
 * and related. A non-empty name is used to look up a menu button from the current state's menu
 * model on first request, so nodes built by the id-only constructor never get one.
 */
package com.wb.bdj.model;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.menu.MenuButton;

import java.util.ArrayList;

public class TreeNode {
	private int id;
	private String name;
	private MenuButton menu = null;
	private ArrayList children = new ArrayList();
	private ArrayList related = new ArrayList();
	
	public TreeNode(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public TreeNode(int id) {
		this.id = id;
		this.name = "";
	}
	
	public void addChild(TreeNode chapter) {
		children.add(chapter);
	}
	
	public void addRelated(TreeNode chapter) {
		related.add(chapter);
	}
	
	public int getId() {
		return id;
	}
	
	public MenuButton getMenu() {
		// A lookup that yields null is not cached, so the next call looks again.
		if ((menu == null) && !"".equals(name)) {
		menu = (MenuButton)
				StateController.getInstance().currentState.getMenu().getModel().getMenuObject(name);
		}
		return menu;
	}
	
	public TreeNode[] getChildren() {
		return (TreeNode[])children.toArray(new TreeNode[children.size()]);
	}
	
	public TreeNode[] getRelated() {
		return (TreeNode[])related.toArray(new TreeNode[related.size()]);
	}
}
