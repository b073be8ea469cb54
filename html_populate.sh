#!/bin/sh
# html_populate.sh LIB: adds LIB's row to compat_reports/index.html, with its verdict, its affected
# percentage and a link to its report.
./verdict.sh "$1"
report=$(cd compat_reports && echo "$1"/*/compat_report.html)
echo "<tr><td><a href=\"$report\">$1</a></td><td>$(cat verdict.log)</td><td>$(cat affect.log)</td></tr>" >> compat_reports/index.html
