<html>
<body>
<p>${name}，您好：</p>
<p>${content}</p>
</body>
</html>
