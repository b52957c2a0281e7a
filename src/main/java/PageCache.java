// Pages of a session already loaded (SessionModel.cache).
public class PageCache {
}
