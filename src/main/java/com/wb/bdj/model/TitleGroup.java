/*
 * Groups TreeNode items under a name and resolves menu buttons lazily from the current state's
 * menu model. getMenu looks up and caches the group's own button by name, and getMenus gathers the
 * distinct non-null buttons of the items.
 */
package com.wb.bdj.model;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.menu.MenuButton;

import java.util.ArrayList;

public class TitleGroup {
	private String name;
	private MenuButton menu = null;
	ArrayList items = new ArrayList();
	ArrayList uniqueMenus = new ArrayList();
	
	public TitleGroup(String name) {
		this.name = name;
	}
	
	public void addItem(TreeNode node) {
		items.add(node);
	}
	
	public MenuButton getMenu() {
		if (menu == null) menu = (MenuButton)
				StateController.getInstance().currentState.getMenu().getModel().getMenuObject(name);
		return menu;
	}
	
	public MenuButton[] getMenus() {
		// The distinct list is built once, on the first call that finds a button, so items added
		// later are not reflected; if none resolve, the scan repeats on each call.
		if (uniqueMenus.size() == 0) {
			for (int i = 0; i < items.size(); i++) {
				MenuButton btn = ((TreeNode)items.get(i)).getMenu();
				if ((btn != null) && !uniqueMenus.contains(btn)) {
					uniqueMenus.add(btn);
				}
			}
		}
		return (MenuButton[])uniqueMenus.toArray(new MenuButton[uniqueMenus.size()]);
	}
	
	public TreeNode getItem(int i) {
		return (TreeNode)items.get(i);
	}
	
	public TreeNode[] getItems() {
		return (TreeNode[])items.toArray(new TreeNode[items.size()]);
	}
}
