/*
 * Lazily built singleton holding one TextPageView, created from the BookView passed to the first
 * getInstance call. Later calls ignore their argument.
 */
package com.velvinor.readeriyd.book;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.book.source.TextPageView;

import java.util.ArrayList;
import java.util.Iterator;

/** 文档解析器注册表。单例。 */
public final class PageHandlerRegistry {
	private static PageHandlerRegistry instance;
	private final ArrayList handlers;

	private PageHandlerRegistry() {
		handlers = new ArrayList();
	}

	public static PageHandlerRegistry getInstance(BookView view) {
		if (instance == null) {
			instance = new PageHandlerRegistry();
			instance.handlers.add(new TextPageView(view));
		}
		return instance;
	}

	public PageHandler findHandler(String format) {
		for (Iterator it = handlers.iterator(); it.hasNext();) {
			PageHandler handler = (PageHandler) it.next();
			if (handler.matchesKey(format))
				return handler;
		}
		// Returns null when no registered handler accepts the format.
		return null;
	}
}
