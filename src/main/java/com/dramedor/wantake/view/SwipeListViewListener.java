package com.dramedor.wantake.view;

/**
 * List state listener
 */
public interface SwipeListViewListener {
	/**
	 * Called when user clicks on front view
	 *
	 * @param position Position in the list adapter
	 */
	void onClickFrontView(int position);

	/**
	 * Called when user clicks on back view
	 *
	 * @param position Item selected
	 */
	void onClickBackView(int position);

	/**
	 * Called when an item is going to be dismissed
	 *
	 * @param reverseSortedPositions All dismissed positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when user is going to open an item
	 *
	 * @param position Item position
	 * @param action   Current action
	 * @param right    If opening towards right
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when user is going to close an item
	 *
	 * @param position Item position
	 * @param right    If closing towards right
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when an item has been closed.
	 *
	 * @param position  Closed item position
	 * @param fromRight If closed from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when an item has been opened.
	 *
	 * @param position Open item position
	 * @param toRight  If open towards right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when list is changed.
	 */
	void onListChanged();

	/**
	 * Call when user is moving item
	 *
	 * @param position Item moving position
	 * @param x        Current position X
	 */
	void onMove(int position, float x);

	/**
	 * Called to get the swipe mode of an item
	 *
	 * @param position Item position
	 * @return new_mode Swipe view layout mode
	 */
	int onChangeSwipeMode(int position);

	/**
	 * Called when the choice state of an item changes
	 *
	 * @param position Item position
	 * @param selected If user has selected or deselected item
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when user starts the choice.
	 */
	void onChoiceStarted();

	/**
	 * Called when user ends the choice (deselected all items).
	 */
	void onChoiceEnded();

	/**
	 * Called when user reaches first item
	 */
	void onFirstListItem();

	/**
	 * Called when user reaches last item
	 */
	void onLastListItem();
}
