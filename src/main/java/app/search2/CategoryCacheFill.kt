/*
 * Loads categories for one language while holding the repository's mutex. It stores the result in
 * the search cache, which findSearchCategory checks first.
 */
package app.search2

import app.chart.SearchCategory
import kotlinx.coroutines.sync.withLock

internal class CategoryCacheFill(private val repository: CategoryRepository,
                                 private val language: EquipmentId) {

    suspend operator fun invoke(): List<SearchCategory> {
        return repository.mutex.withLock {
            repository.loadCategories(language).also {
                repository.searchCache[language] = it
            }
        }
    }
}
