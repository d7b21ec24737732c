package com.sellarel.framework.data.tree;

import java.io.Serializable;

/**
 * Node holding two T entries; the defaults are level 0 and weight 8, and reset() restores them.
 */
public class TreeNode<T extends BasePagingEntry<T>> implements Serializable {

	private int level = 0;

	private int weight = 8;

	private T left = null;

	private T right = null;

	public TreeNode() {
	}

	public TreeNode(int level, int weight, T left, T right) {
		this.level = level;
		this.weight = weight;
		this.left = left;
		this.right = right;
	}

	/**
	 * The copy keeps level and weight, has no left, and its right is built from the old left; a
	 * null left gives a null right.
	 */
	public TreeNode<T> copyLeftToRight() {
		T newRight = null;
		if (left != null) {
			newRight = left.copyRightToLeft();
		}
		return new TreeNode<T>(level, weight, null, newRight);
	}

	public T getRight() {
		return right;
	}

	public T getLeft() {
		return left;
	}

	public int getLevel() {
		return level;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Mirror of copyLeftToRight: the new left comes from right.reset(), and the new right is null.
	 */
	public TreeNode<T> copyRightToLeft() {
		T newleft = null;
		if (right != null) {
			newleft = right.reset();
		}
		return new TreeNode<T>(level, weight, newleft, null);
	}

	public void setRight(T right) {
		this.right = right;
	}

	public void setLeft(T left) {
		this.left = left;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void reset() {
		level = 0;
		weight = 8;
		left = null;
		right = null;
	}

}
