package com.telrivan.benyalai.utility;

import com.telrivan.benyalai.json.Banner;
import com.telrivan.benyalai.json.BannerData;
import com.telrivan.benyalai.json.Categories;
import com.telrivan.benyalai.json.Detail;
import com.telrivan.benyalai.json.News;
import com.telrivan.benyalai.json.NewsComment;
import com.telrivan.benyalai.json.Product;
import com.telrivan.benyalai.model.BaseElibraryItem;
import com.telrivan.benyalai.model.DetailCopyBookListItem;
import com.telrivan.benyalai.model.DetailDownloadItem;
import com.telrivan.benyalai.model.DetailItem;
import com.telrivan.benyalai.model.DetailPlaylistItem;
import com.telrivan.benyalai.model.DetailPreviewItem;
import com.telrivan.benyalai.model.DetailTitleItem;
import com.telrivan.benyalai.model.DetailTitleVdoItem;
import com.telrivan.benyalai.model.NewCommemtItem;
import com.telrivan.benyalai.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns server replies into the rows of the mixed lists (detail, news, news detail and the home
 * screen). The home-screen rows are the nested item classes below; their view types are
 * ElibraryAdapter's: 1 banner, 2 plain colored banner, 3 releases, 10 section title,
 * 11 categories.
 */
public class ElibraryConverter {

    // ---- detail screen ----

    public static DetailTitleItem createTitle(String cover_image, String publish_date,
                                              List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResult,
                                              List<String> category_list, String publisher_name, Detail detail) {
        return new DetailTitleItem(cover_image, publish_date, biblioFieldResult, category_list, publisher_name, detail);
    }

    public static DetailTitleVdoItem createTitleVdo(String cover_image, String url) {
        return new DetailTitleVdoItem(cover_image, url);
    }

    public static DetailItem createDetail(String title, String author, String description) {
        return new DetailItem(title, author, description);
    }

    public static DetailPlaylistItem createPlaylist(Detail detail) {
        return new DetailPlaylistItem(detail);
    }

    public static DetailDownloadItem createDownload(Detail detail) {
        return new DetailDownloadItem(detail);
    }

    public static DetailCopyBookListItem createCopyBookList(List<Detail.ResultBean.CopyListBean> copyList) {
        return new DetailCopyBookListItem(copyList);
    }

    public static DetailPreviewItem createPreview(String parentAid, String copy_barcode) {
        return new DetailPreviewItem(parentAid, copy_barcode);
    }

    // ---- news ----

    /** One NewsItem a news or event of the reply, in order. */
    public static List<NewsItem> createNews(News news) {
        List<NewsItem> items = new ArrayList<>();
        // An empty result gives an empty list. A reply with no result array throws
        // NullPointerException here.
        for (News.ResultBean n : news.getResult()) {
            // The arguments are all Strings in NewsItem's order, so a swapped pair still compiles.
            // Keep this and createNewsDetail in step with the constructor.
            items.add(new NewsItem(n.getAid(), n.getTitle(), n.getLast_name_th(), n.getFirst_name_th(),
                    n.getTotal_wow(), n.getTotal_cheer(), n.getTotal_thanks(), n.getTotal_comment(),
                    n.getHas_wowed(), n.getHas_cheered(), n.getHas_thanked(), n.getAvatar_mini_path(),
                    n.getPublish_date_txt(), n.getDescription(), n.getEnd_date_txt(),
                    n.getCover_image_actual()));
        }
        return items;
    }

    /** The header row of the news detail, from the values the news list passed on (no cover). */
    public static NewsItem createNewsDetail(String aid, String title, String last_name_th, String first_name_th,
                                            String total_wow, String total_cheer, String total_thanks,
                                            String total_comment, String has_wowed, String has_cheered,
                                            String has_thanked, String avatar_mini_path, String publish_date_txt,
                                            String description, String end_date_txt) {
        // The list passes no cover on, so the header is always built with a null cover.
        return new NewsItem(aid, title, last_name_th, first_name_th, total_wow, total_cheer, total_thanks,
                total_comment, has_wowed, has_cheered, has_thanked, avatar_mini_path, publish_date_txt,
                description, end_date_txt, null);
    }

    /** One comment row a comment of the reply (the avatar is the row image). */
    public static List<NewCommemtItem> createNewsComment(NewsComment comments) {
        List<NewCommemtItem> items = new ArrayList<>();
        // As with news, a null result throws here and an empty one gives no rows.
        for (NewsComment.ResultBean c : comments.getResult()) {
            items.add(new NewCommemtItem(c.getParent_comment_aid(), c.getFull_name_th(), c.getComment(),
                    c.getAvatar_mini_path(), c.getTotal_wow(), c.getIs_wowed_by_me()));
        }
        return items;
    }

    // ---- home screen ----

    /** The banner row: one page a banner of the reply. */
    public static BannerItem createBanner(Banner banner) {
        // An empty result still gives a BannerItem, one with no pages; choosing createBannerColor
        // is up to the caller.
        List<BannerData> pages = new ArrayList<>();
        for (Banner.ResultBean b : banner.getResult()) {
            BannerData page = new BannerData();
            page.setAid(b.getAid());
            page.setTitle(b.getTitle());
            page.setCid(b.getCid());
            // Both cover_image and cover_image_actual get the full-size image; only the thumb
            // differs.
            page.setCover_image(b.getCover_image_actual());
            page.setCover_image_thumb(b.getCover_image_thumb());
            page.setCover_image_actual(b.getCover_image_actual());
            pages.add(page);
        }
        return new BannerItem(pages);
    }

    /** A plain banner of one color, shown when the server has no banner. */
    public static BannerColorItem createBannerColor(int color) {
        return new BannerColorItem(color);
    }

    /** The releases row: a titled, horizontally scrolled list of products. */
    public static ReleasesItem createReleases(String title, int iconRes, List<Product.ResultBean> products) {
        return new ReleasesItem(title, iconRes, products);
    }

    /** A section title row followed by the categories row. */
    public static List<BaseElibraryItem> createTitleAndCategories(Categories categories, String title, int iconRes) {
        List<BaseElibraryItem> items = new ArrayList<>();
        // The title always comes before its categories; add the pair in this order.
        items.add(new SectionTitleItem(title, iconRes));
        // The result list is not read here, so a null one only fails when the row is shown.
        items.add(new CategoriesItem(categories.getResult()));
        return items;
    }

    /** Home-screen banner (type 1): the pages of the image banner. */
    public static class BannerItem extends BaseElibraryItem {
        /**
         * The fields are final, so to change a row, replace the row.
         */
        private final List<BannerData> pages;

        public BannerItem(List<BannerData> pages) {
            // The type numbers in these nested rows must match ElibraryAdapter's view types, or a
            // row gets the wrong holder.
            super(1);
            this.pages = pages;
        }

        public List<BannerData> getPages() {
            return pages;
        }
    }

    /** Home-screen stand-in banner (type 2): a plain color. */
    public static class BannerColorItem extends BaseElibraryItem {
        private final int color;

        public BannerColorItem(int color) {
            super(2);
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /** Home-screen releases (type 3): title, title icon and the products. */
    public static class ReleasesItem extends BaseElibraryItem {
        private final String title;
        private final int iconRes;
        private final List<Product.ResultBean> products;

        public ReleasesItem(String title, int iconRes, List<Product.ResultBean> products) {
            super(3);
            this.title = title;
            this.iconRes = iconRes;
            this.products = products;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public List<Product.ResultBean> getProducts() {
            return products;
        }
    }

    /** Home-screen section title (type 10). */
    public static class SectionTitleItem extends BaseElibraryItem {
        private final String title;
        private final int iconRes;

        public SectionTitleItem(String title, int iconRes) {
            super(10);
            this.title = title;
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /** Home-screen categories (type 11): the category tiles. */
    public static class CategoriesItem extends BaseElibraryItem {
        private final List<Categories.ResultBean> categories;

        public CategoriesItem(List<Categories.ResultBean> categories) {
            super(11);
            this.categories = categories;
        }

        public List<Categories.ResultBean> getCategories() {
            return categories;
        }
    }
}
