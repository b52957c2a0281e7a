// Status of a cache entry being loaded.
public enum CacheQuery {
    Working, FinishedFailure, FinishedHalted, FinishedSuccess
}
