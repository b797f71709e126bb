package com.sina.sinalivesdk.queue;

/**
 * Link of LinkedBlockingBuffer: an item and the next link; a link pointing at itself was taken.
 */
final class Node<E> {

	E item;
	/**
	 * A new node's next is null until it is linked in; only item is set here.
	 */
	Node<E> next;

	Node(E item) {
		this.item = item;
	}
}
