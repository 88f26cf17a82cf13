/*
 * Shows the list of conversations. loadConversationsWithRecentChat gathers the conversations that
 * have messages from EMChatManager, newest last message first, into conversationList, which
 * ChatHistoryAdapter reads. refresh refills that same list in place and notifies the adapter; it
 * runs when the tab is shown again, and on resume unless the tab is hidden or the account is in
 * conflict. Tapping a row builds ChatActivity's extras from the conversation type, and the search
 * box feeds the adapter's filter.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.weldanix.app.BaseFragment;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.msg.chat.Constant;
import com.weldanix.app.msg.chat.adapter.ChatHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表 (the messages tab): one row per conversation that has messages, newest first; the search
 * box filters the rows by name; a row opens the chat.
 */
public class ChatAllHistoryFragment extends BaseFragment {

	private ListView listView;
	private ChatHistoryAdapter adapter;
	private EditText query;
	private View clearSearch;
	private boolean hidden;
	/**
	 * Final and shared with the adapter; refresh changes its contents instead of replacing it, so
	 * the adapter always reads the current rows.
	 */
	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_all_history_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a restore that saved a conflict, nothing is set up: listView and adapter stay
		// null, which is why refresh checks the adapter.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
		conversationList.addAll(loadConversationsWithRecentChat());
		listView = (ListView) getView().findViewById(R.id.list);
		adapter = new ChatHistoryAdapter(getActivity(), conversationList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				String username = conversation.getUserName();
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// These extras match ChatActivity's chatType values 2 and 3 with "groupId"; single
				// chats pass only "userId".
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", username);
				} else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
					intent.putExtra("chatType", 3);
					intent.putExtra("groupId", username);
				} else {
					intent.putExtra("userId", username);
				}
				startActivity(intent);
			}
		});
		// 触摸列表时隐藏软键盘
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still scroll and handle clicks after the keyboard
				// is hidden.
				return false;
			}
		});

		query = (EditText) getView().findViewById(R.id.query);
		clearSearch = getView().findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke runs the adapter's filter. The clear button is visible only while
				// there is search text.
				adapter.getFilter().filter(s);
				clearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which resets the filter and hides the
				// clear button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}

	private void hideSoftKeyboard() {
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 刷新页面: reloads the conversations. */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		// The adapter is null if onActivityCreated returned early or has not run yet; only the
		// list is reloaded then.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** The conversations that have messages, the one with the newest message first. */
	private List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are skipped, so every conversation being sorted has a
			// last message to compare.
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Sorts in descending order without subtraction: ta = 100 and tb = 200 give 1, so
				// b, the newer one, comes first.
				return ta == tb ? 0 : (tb > ta ? 1 : -1);
			}
		});
		return list;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Remembered so that onResume does not refresh while another tab is showing.
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden && !((MainActivity) getActivity()).isConflict) {
			refresh();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is saved: the conflict flag takes precedence over the account-removed
		// flag, and onActivityCreated checks the conflict flag.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean(Constant.ACCOUNT_REMOVED, true);
		}
	}
}
