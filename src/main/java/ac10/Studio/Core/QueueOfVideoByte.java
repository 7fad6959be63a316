package ac10.Studio.Core;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The frames received and not yet decoded, in order; filled by the SDK's thread and emptied by
 * the decoding thread.
 */
public class QueueOfVideoByte {
	private final ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<byte[]>();

	public void add(byte[] frame) {
		queue.add(frame);
	}

	public byte[] poll() {
		return queue.poll();
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public int size() {
		return queue.size();
	}

	public void clear() {
		queue.clear();
	}
}
