/*
 * Plain data holder for the four-level category tree. Each level keeps a name, a number and a list
 * of the next level down. Itemx is the leaf and has no list. Lists stay null until a setter fills
 * them.
 */
package com.beltarel.entity;

import java.util.List;

/**
 * The goods category tree of the free order, four levels deep: category, item, items, itemx. Each
 * level has a name and a number.
 */
public class Categorie {
	private String name;
	private String no;
	private List<Item> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public static class Item {
		private String name;
		private String no;
		/**
		 * Child list of this item, one level down; the accessors are spelled getItemes and
		 * setItemes.
		 */
		private List<Items> itemes;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNo() {
			return no;
		}

		public void setNo(String no) {
			this.no = no;
		}

		public List<Items> getItemes() {
			return itemes;
		}

		public void setItemes(List<Items> itemes) {
			this.itemes = itemes;
		}

		public static class Items {
			private String name;
			private String no;
			/**
			 * Leaf list; this level has only a setter for it.
			 */
			private List<Itemx> itemxs;

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getNo() {
				return no;
			}

			public void setNo(String no) {
				this.no = no;
			}

			public void setItemxs(List<Itemx> itemxs) {
				this.itemxs = itemxs;
			}

			public static class Itemx {
				private String name;
				private String no;

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getNo() {
					return no;
				}

				public void setNo(String no) {
					this.no = no;
				}
			}
		}
	}
}
