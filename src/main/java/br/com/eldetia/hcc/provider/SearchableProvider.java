/*
 * Records recent search queries as suggestions, configured once in the constructor with a fixed
 * authority and query-only mode.
 */
package br.com.eldetia.hcc.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchableProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "br.com.eldetia.hcc.provider.SearchableProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchableProvider() {
        // setupSuggestions must run in the constructor, and AUTHORITY must match the manifest's
        // provider authority.
        setupSuggestions(AUTHORITY, MODE);
    }
}
