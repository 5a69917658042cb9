/*
 * Lazily yields the index ranges between successive matches in input, like a split that returns
 * positions instead of substrings. getNextMatch gives a match's (index, length) at or after a
 * position, or null when none is left. A positive limit caps how many ranges come out. The
 * iterator's nextState is -1 while the next item is not computed, 1 when one is ready, and 0 when
 * it is exhausted.
 */
package text.regex

private class MatchRangeSequence(private val input: CharSequence, private val startIndex: Int, private val limit: Int, private val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?) : Sequence<IntRange> {
    override fun iterator() = object : Iterator<IntRange> {
        private var nextState = -1
        private var nextItem: IntRange? = null

        private var currentStartIndex: Int = startIndex.coerceIn(0, input.length)
        private var nextSearchIndex: Int = currentStartIndex

        private var counter = 0

        private fun calculateNext() {
            // Search the next matching substring
            if (nextSearchIndex < 0) {
                nextState = 0
                nextItem = null
            }
            else {
                // counter counts ranges. On the limit-th range no search is made and the rest of
                // the input is returned. Example: limit 2 over "a,b,c" split on commas gives 0..0,
                // then 2..4.
                val lastLoop = limit > 0 && ++counter >= limit
                val match = if (lastLoop || nextSearchIndex > input.length) null else getNextMatch(input, nextSearchIndex)

                if (match == null) {
                    // When the last match ends at input.length, this range is empty, so a trailing
                    // separator yields an empty final piece. Setting nextSearchIndex to -1 makes
                    // the following call finish.
                    nextItem = currentStartIndex..input.lastIndex
                    nextState = 1
                    nextSearchIndex = -1
                }
                else {
                    val (index, length) = match
                    nextItem = currentStartIndex until index
                    nextState = 1

                    // After a zero-length match the search moves one past it to avoid matching the
                    // same spot forever. The skipped character still belongs to the next range,
                    // since currentStartIndex stays at the match.
                    currentStartIndex = index + length
                    // Next search starts from the next index after this match
                    nextSearchIndex = currentStartIndex + if (length == 0) 1 else 0
                }
            }
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calculateNext()

            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as IntRange
            nextItem = null

            // Reset so that the next call computes a new item
            nextState = -1

            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calculateNext()

            return nextState == 1
        }
    }
}
