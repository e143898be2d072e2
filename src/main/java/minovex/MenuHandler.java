package minovex;

/**
 * Receives the keys and focus changes of a MenuItem. key is 0 when the item gains or loses focus.
 */
public interface MenuHandler {
	void onItemEvent(MenuItem item, int key);
}
