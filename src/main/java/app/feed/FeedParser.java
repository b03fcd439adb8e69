/*
 * Turns a JSON array into a list of search categories, skipping malformed entries silently instead
 * of failing, and provides two comparison helpers. parseCategories reads each object's text fields
 * through getTrimmedString, builds a filter map, an optional highlight and a person count, then
 * keeps only the first category per key. compareNullable orders nulls before other values, and
 * combineRequirements wraps one or more selector functions in a comparator (compareBy).
 */
package app.feed;

import app.navigation.IdentifierPatterns;

import java.util.Comparator;

import K1.Function1;

import S1.n_2;
import S1.u_2;
import S1.v_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;
import app.model3.m_2;

import kotlin.Pair;

import x1.EmptyList;
import x1.EmptyMap;
import x1.y_2;

import app.chart.Highlight;
import app.chart.SearchCategory;

public abstract class FeedParser {
   /**
    * Requires at least one selector; an empty varargs call throws IllegalArgumentException instead
    * of building a comparator that has nothing to compare by.
    */
   public static final Comparator combineRequirements(Function1... selectors) {
      if (selectors.length > 0) {
         return kotlin.comparisons.ComparisonsKt.compareBy((kotlin.jvm.functions.Function1[]) selectors);
      } else {
         throw new IllegalArgumentException("Failed requirement.");
      }
   }

   /**
    * Nulls sort before every non-null value: (null, 5) gives -1 and (5, null) gives 1. The
    * reference check also returns 0 when both are null, so compareTo is reached only when both
    * sides are non-null.
    */
   public static final int compareNullable(Comparable left, Comparable right) {
      if (left == right) {
         return 0;
      } else if (left == null) {
         return -1;
      } else {
         return right == null
            ? 1
            : left.compareTo(right);
      }
   }

   /**
    * Elements that are not objects, have no key matching IdentifierPatterns.identifierPattern, or have no
    * non-empty title produce no category, so a bad entry shrinks the result rather than raising an
    * error. The order of the result follows the input array.
    */
   public static final ArrayList<SearchCategory> parseCategories(JsonArray array, Highlight defaultHighlight) {
      ArrayList<SearchCategory> categories = new ArrayList<>();
      for (JsonElement element : (List<JsonElement>) array) {
         SearchCategory category = null;
         JsonObject object;
         if (element instanceof JsonObject) {
            object = (JsonObject)element;
         } else {
            object = null;
         }

         if (object != null) {
            String key = getTrimmedString(object, "key");
            // A key that fails the pattern is treated exactly like a missing one, so the whole
            // entry is dropped.
            if (key != null && !IdentifierPatterns.identifierPattern.matches(key)) {
               key = null;
            }

            if (key != null) {
               String title = getTrimmedString(object, "title");
               if (title != null) {
                  String image = getTrimmedString(object, "image");
                  // only images under the static images path are accepted
                  String imagePath = image != null && v_2.t0(image, "/static/images/", false) ? image : null;

                  Object filtersValue = object.get("filters");
                  JsonObject filtersObject;
                  if (filtersValue instanceof JsonObject) {
                     filtersObject = (JsonObject)filtersValue;
                  } else {
                     filtersObject = null;
                  }

                  // Shared fallback so a missing or non-array value loops zero times instead of
                  // needing a null check.
                  Iterable empty = EmptyList.INSTANCE;
                  Map filters;
                  if (filtersObject != null) {
                     ArrayList pairs = new ArrayList<>();
                     // Only entries whose key yields a filter id and whose values leave at least
                     // one non-zero id become pairs. For example, [0, 5, 0, 7] keeps [5, 7], while
                     // [0, 0] or a non-array value drops the whole entry.
                     for (Map.Entry entry : (Set<Map.Entry>) (Set) filtersObject.entrySet()) {
                        String filterKey = (String)entry.getKey();
                        JsonElement filterValue = (JsonElement)entry.getValue();
                        Integer filterId = u_2.k0(filterKey);
                        Pair pair = null;
                        if (filterId != null) {
                           Iterable values;
                           if (filterValue instanceof JsonArray) {
                              values = (JsonArray)filterValue;
                           } else {
                              values = null;
                           }

                           if (values == null) {
                              values = empty;
                           }

                           ArrayList ids = new ArrayList<>();
                           for (JsonElement item : (Iterable<JsonElement>) values) {
                              JsonPrimitive primitive;
                              if (item instanceof JsonPrimitive) {
                                 primitive = (JsonPrimitive)item;
                              } else {
                                 primitive = null;
                              }

                              // Items that are not primitives, or that give no Integer, are
                              // skipped rather than failing the category.
                              Integer id = primitive != null ? m_2.e(primitive) : null;
                              if (id != null) {
                                 ids.add(id);
                              }
                           }

                           ArrayList nonZeroIds = new ArrayList<>();
                           for (Object id : ids) {
                              if (((Number)id).intValue() != 0) {
                                 nonZeroIds.add(id);
                              }
                           }

                           if (!nonZeroIds.isEmpty()) {
                              pair = new Pair(filterId, nonZeroIds);
                           }
                        }

                        if (pair != null) {
                           pairs.add(pair);
                        }
                     }

                     filters = y_2.T0(pairs);
                  } else {
                     filters = null;
                  }

                  // A missing or non-object "filters" ends up as an empty map, never null, so
                  // SearchCategory always gets a map.
                  if (filters == null) {
                     filters = EmptyMap.INSTANCE;
                  }

                  Object highlightValue = object.get("highlight");
                  JsonObject highlightObject;
                  if (highlightValue instanceof JsonObject) {
                     highlightObject = (JsonObject)highlightValue;
                  } else {
                     highlightObject = null;
                  }

                  String highlightTitle;
                  String highlightAction;
                  Highlight highlight;
                  // The highlight needs both a non-empty title and a non-empty action; if either
                  // is absent, any facts are ignored and highlight stays null.
                  if (highlightObject != null
                     && (highlightTitle = getTrimmedString(highlightObject, "title")) != null
                     && (highlightAction = getTrimmedString(highlightObject, "action")) != null) {
                     Object factsValue = highlightObject.get("facts");
                     Iterable factsArray;
                     if (factsValue instanceof JsonArray) {
                        factsArray = (JsonArray)factsValue;
                     } else {
                        factsArray = null;
                     }

                     Iterable factsSource = factsArray != null ? factsArray : empty;
                     ArrayList facts = new ArrayList<>();
                     for (JsonElement item : (Iterable<JsonElement>) factsSource) {
                        JsonPrimitive primitive;
                        if (item instanceof JsonPrimitive) {
                           primitive = (JsonPrimitive)item;
                        } else {
                           primitive = null;
                        }

                        // Only primitive facts that yield a non-null string are kept; nested
                        // arrays or objects are dropped.
                        String fact = primitive != null ? primitive.getContent() : null;
                        if (fact != null) {
                           facts.add(fact);
                        }
                     }

                     highlight = new Highlight(highlightTitle, highlightAction, facts);
                  } else {
                     highlight = null;
                  }

                  String description = getTrimmedString(object, "description");

                  Object personsValue = object.get("persons");
                  JsonPrimitive personsPrimitive;
                  if (personsValue instanceof JsonPrimitive) {
                     personsPrimitive = (JsonPrimitive)personsValue;
                  } else {
                     personsPrimitive = null;
                  }

                  // Defaults to 1 and accepts only counts of at least 1, so a value of 0, -3 or a
                  // non-number leaves 1.
                  int persons = 1;
                  if (personsPrimitive != null) {
                     Integer count = m_2.e(personsPrimitive);
                     if (count != null && count >= 1) {
                        persons = count;
                     }
                  }

                  // Only the "psychoplace-quality" category carries a highlight, and it falls back
                  // to defaultHighlight when none was parsed. Every other key gets null even if
                  // its JSON has a valid highlight.
                  Highlight categoryHighlight = key.equals("psychoplace-quality")
                     ? (highlight == null ? defaultHighlight : highlight)
                     : null;
                  category = new SearchCategory(key, title, description, imagePath, persons, filters, categoryHighlight);
               }
            }
         }

         if (category != null) {
            categories.add(category);
         }
      }

      // keep only the first category for each key
      HashSet seenKeys = new HashSet<>();
      ArrayList<SearchCategory> distinct = new ArrayList<>();
      for (SearchCategory item : categories) {
         // HashSet.add returns false for a key already seen, so with keys a, b, a the second a is
         // dropped and the first one's fields win.
         if (seenKeys.add(item.getKey())) {
            distinct.add(item);
         }
      }

      return distinct;
   }

   /**
    * Returns non-empty text only for a primitive field that passes the isString() check; a missing field,
    * a non-primitive, or text that ends up empty all return null, so callers treat them alike.
    */
   public static final String getTrimmedString(JsonObject object, String name) {
      Object value = object.get(name);
      JsonPrimitive primitive;
      if (value instanceof JsonPrimitive) {
         primitive = (JsonPrimitive)value;
      } else {
         primitive = null;
      }

      if (primitive != null && primitive.isString()) {
         String content = primitive.getContent();
         if (content != null) {
            CharSequence trimmed = n_2.Z0(content);
            String text = trimmed.toString();
            if (text != null && text.length() > 0) {
               return text;
            }
         }
      }

      return null;
   }
}
