/*
 * Maps a numeric module id to the activity class that shows that module, returning null for any id
 * without a mapping. MenuActivity calls it from its grid click listeners and opens nothing when
 * the result is null.
 */
package com.ralleno.template.wuxiph.main;

import com.ralleno.template.wuxiph.cases.CaseActivity;
import com.ralleno.template.wuxiph.enterprise.EnterpriseActivity;
import com.ralleno.template.wuxiph.job.JobRecruitmentActivity;
import com.ralleno.template.wuxiph.latestactivity.LatestActivityActivity;
import com.ralleno.template.wuxiph.map.MapShowActivity;
import com.ralleno.template.wuxiph.microblog.MicroblogActivity;
import com.ralleno.template.wuxiph.news.NewsActivity;
import com.ralleno.template.wuxiph.officallink.OfficalLinkActivity;
import com.ralleno.template.wuxiph.onlinemessage.OnlineMessageActivity;
import com.ralleno.template.wuxiph.product.ProductActivity;
import com.ralleno.template.wuxiph.promotion.PromotionActivity;
import com.ralleno.template.wuxiph.push.NotificationInfoActivity;
import com.ralleno.template.wuxiph.technicalSupport.TechnicalActivity;

/**
 * Module和Activity的映射关系.
 */
public class ModuleConfig {
    /**
     * A stateless lookup, so repeated calls with the same id return the same class.
     */
    public static Class<?> getActivityById(int id) {
        Class<?> c;
        // Ids 42 and 50 both map to TechnicalActivity, but MenuActivity intercepts 42 for its
        // phone list, so from the grid only 50 reaches it.
        switch (id) {
            case 3:
                c = LatestActivityActivity.class;
                break;
            case 4:
                c = ProductActivity.class;
                break;
            case 6:
                c = NewsActivity.class;
                break;
            case 13:
                c = OnlineMessageActivity.class;
                break;
            case 23:
                c = CaseActivity.class;
                break;
            case 42:
                c = TechnicalActivity.class;
                break;
            case 43:
                c = EnterpriseActivity.class;
                break;
            case 45:
                c = NotificationInfoActivity.class;
                break;
            case 46:
                c = OfficalLinkActivity.class;
                break;
            case 47:
                c = MicroblogActivity.class;
                break;
            case 48:
                c = JobRecruitmentActivity.class;
                break;
            case 50:
                c = TechnicalActivity.class;
                break;
            case 51:
                c = MapShowActivity.class;
                break;
            case 53:
                c = PromotionActivity.class;
                break;
            // Unlisted ids return null, including 49, which MenuActivity turns into an SMS share
            // before any lookup.
            default:
                c = null;
                break;
        }
        return c;
    }

}
