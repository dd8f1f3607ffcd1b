/*
 * Checks that the tabs screen built by AppHost has five tabs, and that clicking each radio button
 * selects its tab, whose page shows the tabUrls entry at the same index.
 */
package com.jalvotra.ui;

import static org.junit.Assert.assertEquals;

import com.jalvotra.AppHost;

import org.junit.Test;

/**
 * The start: the splash opens the tabs screen, whose five tabs each load their page. Prints what
 * it saw.
 */
public class AppStartTest extends AppHost {

	@Test
	public void splashOpensFiveTabsEachLoadingItsPage() {
		assertEquals(5, TabsActivity.tabHost.getTabWidget().getTabCount());
		System.out.println("WelcomActivity opened " + tabs.getClass().getSimpleName() + " with 5 tabs:");
		for (int i = 0; i < 5; i++) {
			// Clicking child i of tabRadioGroup must make tab i the current tab.
			TabsActivity.tabRadioGroup.getChildAt(i).performClick();
			assertEquals(i, TabsActivity.tabHost.getCurrentTab());
			assertEquals(TabsActivity.tabUrls[i], currentPage().webView.getUrl());
			System.out.println("  tab " + i + " (" + TabsActivity.tabHost.getCurrentTabTag() + "): "
					+ currentPage().getClass().getSimpleName() + " shows " + currentPage().webView.getUrl());
		}
	}
}
