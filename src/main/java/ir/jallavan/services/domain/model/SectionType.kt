/*
 * Fixed set of section kinds as enum constants, each with an ordinal taken from its declaration
 * order.
 */
package ir.jallavan.services.domain.model

enum class SectionType {
    Services,
    Parallax,
    GroupVoiceChat,
    Feed,
    FeedFullScreen,
    FeedWithDescription,
    FeedWithTimer,
    Banner,
    BannerWithTimer,
    GroupOfAds,
    GroupOfAdsSingle,
    GroupOfAdsPager,
    ListOfContent,
    CollectionsListWithBackground,
    CollectionsList,

    Prediction,
}
