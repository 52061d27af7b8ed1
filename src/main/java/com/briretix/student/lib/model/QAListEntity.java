package com.briretix.student.lib.model;

import java.io.Serializable;

/**
 * A question of the QA list, with the thread that a quoted file is replied to.
 */
public class QAListEntity implements Serializable {
	private final ThreadEntity thread;

	public QAListEntity(int threadId) {
		thread = new ThreadEntity(threadId);
	}

	public ThreadEntity getThread() {
		return thread;
	}

	public static class ThreadEntity implements Serializable {
		private final int id;

		ThreadEntity(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
