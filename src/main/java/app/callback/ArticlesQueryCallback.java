/*
 * Builds query text for a blog's article list and for a node lookup, and handles the result of a
 * shipping-related request. The single target field plays a different role in each method:
 * onResult casts it to a CommonShippingFragment, appendArticlesQuery to the String cursor, and
 * define to an Id. So an instance works only for the method whose type matches what it was built
 * with. The query methods append straight into the caller's StringBuilder, so they depend on the
 * builder's current position in the query.
 */
package app.callback;

import com.matkit.base.fragment.CommonShippingFragment;

import java.util.List;

import jobs.ErrorTask;

import query.AbstractQuery;
import query.Arguments;
import query.Id;

import service.NodeFragment;
import service.ResultCallback;

import shop.Schema;

public final class ArticlesQueryCallback implements ResultCallback, Schema.NodeQueryDefinition {

    /**
     * Holds a fragment, a cursor string or an Id, depending on which method will use this
     * instance; each method casts it without checking.
     */
    public final Object target;

    public ArticlesQueryCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onResult(boolean success, Object[] objects) {
        CommonShippingFragment host_fragment = (CommonShippingFragment) target;
        // The && stops objects[0] being read when the call failed; a successful but empty list is
        // handled as a failure.
        if (success && !((List) objects[0]).isEmpty()) {
            // Only the first element of the returned list is passed to the fragment.
            host_fragment.applyResult((Schema.ResultNode) ((List) objects[0]).get(0));
        } else if (host_fragment.getActivity() != null) {
            // Errors are shown only while the fragment is still attached to an activity; when it
            // is detached, the result is dropped.
            host_fragment.getActivity().runOnUiThread(new ErrorTask(host_fragment, objects, 2));
        }
    }

    /**
     * Appends an articles field with arguments and a selection of page info, cursors and article
     * fields, ending with the articles block closed.
     */
    public void appendArticlesQuery(Schema.BlogQuery blogQuery) {
        // A null cursor leaves out the after argument, which asks for the first page.
        String after = (String) target;
        blogQuery.startField("articles");
        Arguments args = blogQuery.new ArticlesArguments(blogQuery.builder);
        // The count, sort key and reverse flag are fixed non-null values, so each of these three
        // arguments is always written: ten articles, newest published first.
        Integer first = 10;
        if (first != null) {
            args.addArgument("first");
            blogQuery.builder.append(first);
        }
        Schema.ArticleSortKeys sortKey = Schema.ArticleSortKeys.PUBLISHED_AT;
        if (sortKey != null) {
            args.addArgument("sortKey");
            blogQuery.builder.append(sortKey.toString());
        }
        Boolean reverse = Boolean.TRUE;
        if (reverse != null) {
            args.addArgument("reverse");
            blogQuery.builder.append(reverse);
        }
        if (after != null) {
            args.addArgument("after");
            AbstractQuery.appendQuotedString(blogQuery.builder, after);
        }
        // The closing parenthesis is written only when args reports that at least one argument
        // opened the list.
        if (!args.empty) {
            args.builder.append(')');
        }
        blogQuery.builder.append('{');
        StringBuilder builder = blogQuery.builder;
        // Selects the paging flags, then opens edges with each edge's cursor and node, so the
        // caller can request the next page from the last cursor.
        builder.append("pageInfo").append('{').append("hasNextPage").append(',');
        builder.append("hasPreviousPage").append('}').append(',').append("edges");
        builder.append('{').append("cursor").append(',').append("node");
        builder.append('{');
        AbstractQuery<Schema.ArticleQuery> article = new Schema.ArticleQuery(builder);
        // The author field gets its own braces selecting only the name.
        article.startField("authorV2");
        builder.append('{');
        builder.append("name");
        builder.append('}');
        article.startField("contentHtml");
        article.startField("title");
        article.startField("tags");
        article.startField("onlineStoreUrl");
        article.startField("image");
        builder.append('{');
        // The image selection asks only for the id.
        Schema.ImageQuery image = new Schema.ImageQuery(builder);
        image.startFields();
        image.startField("id");
        // The three braces close, in order, image, node and edges.
        builder.append('}').append('}').append('}');
        blogQuery.builder.append('}');
    }

    @Override
    public void define(Schema.RootQuery rootQuery) {
        // Writes a node lookup by id, with NodeFragment supplying the selected fields.
        Id nodeId = (Id) target;
        rootQuery.startField("node");
        rootQuery.builder.append("(id:");
        // The id is written through appendQuotedString so that it lands as a quoted literal inside
        // the query text.
        AbstractQuery.appendQuotedString(rootQuery.builder, nodeId.value);
        rootQuery.builder.append(')');
        rootQuery.builder.append('{');
        new Schema.NodeQuery(rootQuery.builder).withFragment(new NodeFragment());
        rootQuery.builder.append('}');
    }
}
