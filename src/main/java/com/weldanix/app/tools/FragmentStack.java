/*
 * Mirrors fragment navigation in a local stack kept alongside a FragmentManager, which must be set
 * before any pop. A push only records the fragment, while a pop removes it and pops the manager's
 * back stack once.
 */
package com.weldanix.app.tools;

import android.support.v4.app.FragmentManager;

import com.weldanix.app.BaseFragment;

import java.util.Stack;

public class FragmentStack {
	private FragmentManager fm;
	private Stack<BaseFragment> mfragmentStack = new Stack<BaseFragment>();

	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}

	public FragmentManager getFragmentManager() {
		return fm;
	}

	public void popfragment(BaseFragment fragment) {
		if (null != fragment) {
			mfragmentStack.remove(fragment);
			fm.popBackStack();
		}
	}

	public BaseFragment currentfragment() {
		// This throws on an empty stack rather than returning null.
		BaseFragment fragment = mfragmentStack.lastElement();
		return fragment;
	}

	public void pushfragment(BaseFragment fragment) {
		mfragmentStack.add(fragment);
	}

	public void popAllfragmentExceptOne(Class<BaseFragment> fragmentClass) {
		// Pops from the top until it reaches a fragment of exactly the given class, or the stack
		// is empty. Subclasses do not count as a match.
		for (;;) {
			if (mfragmentStack.isEmpty()) {
				break;
			}
			BaseFragment fragment = currentfragment();
			if (null == fragment) {
				break;
			}
			if (fragment.getClass().equals(fragmentClass)) {
				break;
			}
			popfragment(fragment);
		}
	}
	
	public int getFragmentSize() {
		return mfragmentStack.size();
	}

}
