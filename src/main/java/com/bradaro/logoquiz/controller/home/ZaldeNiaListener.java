/*
 * Receives the ZaldeNia promo once HomeController has fetched it and saved its icon.
 */
package com.bradaro.logoquiz.controller.home;

import com.bradaro.logoquiz.model.home.ZaldeNiaPromo;

public interface ZaldeNiaListener {

	void ready(ZaldeNiaPromo zaldeNiaPromo);
}
