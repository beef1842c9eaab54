/*
 * Checks that ShopDao.saveCartWithStock adds a quantity change to the stored row of the same goods
 * number, replaces the stock with the latest figure, and deletes the row once the quantity reaches
 * zero.
 */
package com.beltarel.db;

import com.beltarel.AppTestCase;
import com.beltarel.entity.shop.PrdCart;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart rows on the app's own SQLite tables, as the list buttons change them. */
public class ShopDaoTest extends AppTestCase {

	@Test
	public void cartQuantityAddsUpAndTheRowGoesAtZero() {
		ShopDao dao = new ShopDao(app());
		PrdCart cart = new PrdCart();
		cart.setPrd_no("100101");
		cart.setPrd_name("可口可乐");
		cart.setPrd_puramt("1");
		// Worked numbers: 1 + 1 leaves one row with quantity "2" and stock 150 from the second
		// call; then 2 − 2 reaches 0 and the row is removed.
		dao.saveCartWithStock(cart, 1, 200);
		dao.saveCartWithStock(cart, 1, 150);
		List<PrdCart> carts = dao.getAllCarts();
		assertEquals(1, carts.size());
		assertEquals("2", carts.get(0).getPrd_puramt());
		assertEquals(150, carts.get(0).getPrd_stock());
		dao.saveCartWithStock(cart, -2, 150);
		assertTrue(dao.getAllCarts().isEmpty());
	}
}
