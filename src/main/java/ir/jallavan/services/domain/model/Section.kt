package ir.jallavan.services.domain.model

/**
 * One section of the services page, as the page's data file gives it: the header's title, the
 * ad's image or the row's items, by its type.
 */
data class Section(
    val type: SectionType,
    val title: String?,
    val ad: AdsData?,
    val items: List<String>?
)
