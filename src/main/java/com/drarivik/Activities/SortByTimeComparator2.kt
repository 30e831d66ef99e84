/*
 * Orders pairs ascending by their Long second value, and a null pair throws.
 */
package com.drarivik.Activities

class SortByTimeComparator2<T> : Comparator<Pair<T, Long>> {
	override fun compare(left: Pair<T, Long>?, right: Pair<T, Long>?): Int {
		val a = left?.second!!
		val b = right?.second!!
		return compareValues(a,b)
	}
}
