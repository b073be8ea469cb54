#!/bin/sh
# Closes the table and the summary page compat_reports/index.html.
echo '</table></body></html>' >> compat_reports/index.html
